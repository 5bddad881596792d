package content

/** A message for the user: a title and its text. */
data class MessageContent(val title: String, val text: String)
