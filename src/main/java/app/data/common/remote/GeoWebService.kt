package app.data.common.remote

/**
 * The geo gateway's search and reverse-geocode endpoints.
 */
typealias GeoWebService = SearchWebService
