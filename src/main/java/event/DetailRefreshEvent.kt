package event

/** A contract changed: the detail and home screens reload (also imported as h4.DetailRefreshEvent). */
class DetailRefreshEvent
