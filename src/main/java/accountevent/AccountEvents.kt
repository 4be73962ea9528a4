package accountevent

class CompanyStatusEvent

class UserInfoEvent
