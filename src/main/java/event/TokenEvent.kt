package event

/** The server answered a session code (113652 expired, 113672 signed in elsewhere); posted by CallbackAdapter. */
class TokenEvent(val code: String)
