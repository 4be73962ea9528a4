package event

/** The server asked the user to set a new password (login answer operate = "resetPwd"). */
class TokenCheckEvent
