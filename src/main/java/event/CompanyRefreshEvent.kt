package event

/** The user's companies changed: the home screen and the companies list reload. */
class CompanyRefreshEvent
