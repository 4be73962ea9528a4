package auth

/** Company authenticateStatus: 4 certified; these are under review (UserCompaniesActivity sends them to the select handlers). */
object CompanyAuthStatus {
    val reviewingStatuses = setOf(1, 2, 3, 6)
}
