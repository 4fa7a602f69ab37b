/*
 * Every field is nullable because Gson leaves absent JSON fields null.
 */
package unnamed

/** The tutorials endpoint's JSON, as Gson reads it. */
class TutorialsResponse(val tutorials: List<Item>?) {
    class Item(val title: String?, val url: String?, val span: Int?, val thumbnail: String?, val tags: List<String>?)
}
