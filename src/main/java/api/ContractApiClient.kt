package api

/** The contract creator's calls, on the one ApiService. */
object ContractApiClient {
    fun service(): ApiService = ApiClient.getService()
}
