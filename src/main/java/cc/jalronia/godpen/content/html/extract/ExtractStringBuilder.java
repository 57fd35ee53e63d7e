/*
 * Builds script text for the stringify methods. appendText quotes values that would otherwise be
 * read as script syntax.
 */
package cc.jalronia.godpen.content.html.extract;

import cc.jalronia.godpen.content.json.Json;

public class ExtractStringBuilder {

    private final StringBuilder string;

    public ExtractStringBuilder() {
        string = new StringBuilder();
    }

    public ExtractStringBuilder append(int number) {
        return this.append(String.valueOf(number));
    }

    public ExtractStringBuilder append(double number) {
        return this.append(String.valueOf(number));
    }

    public ExtractStringBuilder append(char c) {
        string.append(c);
        return this;
    }

    public ExtractStringBuilder append(String s) {
        string.append(s);
        return this;
    }

    public ExtractStringBuilder append(StringBuilder s) {
        string.append(s);
        return this;
    }

    /**
     * Quotes s as a JSON string if it contains a quote, a bracket or brace, ';', '->' or '='. For
     * example, "a=b" is quoted but "div p" is written as is.
     */
    public ExtractStringBuilder appendText(String s) {
        if (s.indexOf('\'') != -1 ||
                s.indexOf('\"') != -1 ||
                s.indexOf('(') != -1 ||
                s.indexOf(')') != -1 ||
                s.indexOf('{') != -1 ||
                s.indexOf('}') != -1 ||
                s.indexOf(';') != -1 ||
                s.indexOf("->") != -1 ||
                s.indexOf("=") != -1) {
            string.append(Json.stringify(s));
        } else {
            string.append(s);
        }
        return this;
    }

    public int length() {
        return string.length();
    }

    @Override
    public String toString() {
        return string.toString();
    }
}
