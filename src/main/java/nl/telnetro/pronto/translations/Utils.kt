package nl.telnetro.pronto.translations

fun String.updateText(): String {
    // Apostrophes are escaped as \' for Android string resources.
    var updatedText = this.replace("'", "\\'").replace("\\'", "\\'")
    // Text containing one of these tags is wrapped in CDATA unchanged. Other text has & escaped,
    // with any existing &amp; first collapsed so "A &amp; B" stays "A &amp; B", and < and > escaped.
    updatedText = if (!updatedText.contains("<p>") && !updatedText.contains("<h1>") && !updatedText.contains("<h2>")
        && !updatedText.contains("<h3>") && !updatedText.contains("<b>") && !updatedText.contains("<br>")
        && !updatedText.contains("<u>") && !updatedText.contains("<a>")
    ) {
        // text does not contain html, so replace possible html entities
        updatedText.replace("&amp;", "&").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
    } else {
        "<![CDATA[$updatedText]]>"
    }
    return updatedText
}

fun String.updateKey(): String {
    return this.replace("-", "_")
}
