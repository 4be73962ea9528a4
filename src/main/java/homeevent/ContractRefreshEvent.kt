package homeevent

/** Contracts changed: the home counts and the invitation list reload (also imported as event.ContractRefreshEvent). */
class ContractRefreshEvent
