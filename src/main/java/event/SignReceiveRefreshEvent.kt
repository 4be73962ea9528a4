package event

/** The sign-task lists reload. */
class SignReceiveRefreshEvent
