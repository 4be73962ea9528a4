package event

/** A contract changed: the detail and home screens reload. */
class DetailRefreshEvent
