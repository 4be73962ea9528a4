package event

/** Contracts changed: the home counts and the invitation list reload. */
class ContractRefreshEvent
