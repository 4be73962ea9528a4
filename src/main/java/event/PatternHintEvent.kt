package event

/** Shows or hides the home screen's gesture-password hint (View visibility). */
class PatternHintEvent(val visibility: Int)
