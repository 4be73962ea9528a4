/*
 * Two marker event types with no payload; the type alone is the signal.
 */
package event

class CompanyStatusEvent

class UserInfoEvent
