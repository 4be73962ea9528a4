package signevent

/** The sign-task lists reload (also imported as baseevent. and o3.SignReceiveRefreshEvent). */
class SignReceiveRefreshEvent
