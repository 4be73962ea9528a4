package q8

/** Turns the touched cells of a gesture into the text kept in the preferences ("pattern" + account). */
class p_2 {
    fun toPattern(hitIndexList: List<Int>): String = hitIndexList.joinToString("")
}
