package signevent

/** The sign-task lists reload. */
class SignReceiveRefreshEvent
