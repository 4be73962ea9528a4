package event

/** The user's info changed (e.g. after real-name verification): screens showing it reload. */
class UserInfoRefreshEvent
