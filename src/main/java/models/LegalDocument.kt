package models

/** A legal document (privacy policy, terms of service) to show: its title and its HTML. */
data class LegalDocument(val title: String, val html: String?)
