/*
 * Parses an inline shop page, prints each product link's text and href found by a CSS selector,
 * then runs an extract script over the same document and prints the resulting JSON formatted.
 * Finally it parses relaxed JSON and prints it after a stringify-and-parse round trip.
 */
import cc.jalronia.godpen.content.html.Html;
import cc.jalronia.godpen.content.html.HtmlElement;
import cc.jalronia.godpen.content.html.extract.Extract;
import cc.jalronia.godpen.content.json.Json;

/**
 * Parses a small page, selects with CSS, runs an extract script and round-trips JSON.
 */
public class Example {
    public static void main(String[] args) {
        Html html = Html.parse("<html><head><title>Shop</title></head><body>"
                + "<ul id=\"products\">"
                + "<li><a href=\"/pen\">Pen</a><span class=\"price\">2.5</span></li>"
                + "<li><a href=\"/ink\">Ink</a><span class=\"price\">4</span></li>"
                + "</ul></body></html>");

        for (HtmlElement link : html.select("#products li > a")) {
            System.out.println(link.getInnerText() + " -> " + link.getAttribute("href"));
        }

        Json result = Extract.parse("items = #products li => { name = a -> text(); price = .price -> text() -> num() };"
                + " total = .price -> sum()").getJson(html);
        System.out.println(result.stringifyFormat());

        // Unquoted keys, single-quoted strings and a trailing comma are all accepted by
        // Json.parse.
        Json json = Json.parse("{name: 'godpen', tags: ['html', 'json'], size: 3,}");
        System.out.println(Json.parse(json.stringify()).stringify());
    }
}
