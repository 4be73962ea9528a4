package pattern

/** Turns the touched cells of a gesture into the text kept in the preferences ("pattern" + account). */
class PatternHelper {
    fun toPattern(hitIndexList: List<Int>): String = hitIndexList.joinToString("")
}
