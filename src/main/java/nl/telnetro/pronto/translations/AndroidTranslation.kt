/*
 * One string entry: its language, resource key and possibly null text.
 */
package nl.telnetro.pronto.translations

data class AndroidTranslation(val language: String, val key: String, val text: String?)
