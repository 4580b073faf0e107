/*
 * Stores header names and trimmed values alternately in one flat list; build passes them to
 * Headers.headersOf, and removeAll drops each pair whose name matches ignoring case.
 */
package headers

import okhttp3.Headers

class HeadersBuilder {

    val namesAndValues: ArrayList<String> = ArrayList(20)

    fun add(name: String, value: String) {
        namesAndValues.add(name)
        namesAndValues.add(value.trim())
    }

    fun build() = Headers.headersOf(*namesAndValues.toTypedArray())

    fun removeAll(name: String) {
        var i = 0
        while (true) {
            if (i >= this.namesAndValues.size) {
                return
            }
            // Names and values are stored in pairs, so a match removes both entries
            if (name.equals(this.namesAndValues[i], ignoreCase = true)) {
                this.namesAndValues.removeAt(i)
                this.namesAndValues.removeAt(i)
                // Cancels the step below, so the pair that shifted into index i is checked next.
                i -= 2
            }
            i += 2
        }
    }

}
