/*
 * Collects one token of script text. Leading whitespace is dropped, and each inner run of
 * whitespace becomes one space, but only once a non-space character follows. Whether an inner
 * space was seen is tracked for function-name checks. Locking stops appends after a quoted
 * literal. clear keeps the lock, while reset also removes it.
 */
package cc.jalronia.godpen.content.html.extract;

/**
 * 提取分析文本
 */
public class ExtractAnalysisText {
    private StringBuilder string;
    private boolean containsBlank;
    private boolean isBlank;
    private boolean isLock;

    public ExtractAnalysisText() {
        this.string = new StringBuilder();
    }

    public boolean append(String string) {
        if (isLock) {
            return false;
        }
        for (char c : string.toCharArray()) {
            this.append(c);
        }
        return true;
    }

    public boolean append(char c) {
        if (isLock) {
            return false;
        }
        if (Character.isWhitespace(c)) {
            if (string.length() == 0) {
                return true;
            }
            // Trailing whitespace is only recorded here. For example, appending "a  b " stores "a
            // b", with no space at the end.
            isBlank = true;
        } else {
            if (isBlank) {
                containsBlank = true;
                string.append(' ');
                isBlank = false;
            }
            string.append(c);
        }
        return true;
    }

    public boolean containsBlank() {
        return containsBlank;
    }

    public boolean isLock() {
        return isLock;
    }

    public void setLock(boolean lock) {
        isLock = lock;
    }

    public boolean isEmpty() {
        return string.isEmpty();
    }

    public int length() {
        return string.length();
    }

    /**
     * Compares the current characters without calling toString. The leading-space trimming in
     * append lets "var" match right after the keyword.
     */
    public boolean equals(String s) {
        if (s.length() != string.length()) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) != string.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    public void clear() {
        if (string.length() > 0) {
            string = new StringBuilder();
        }
        isBlank = false;
        containsBlank = false;
    }

    public void reset() {
        this.clear();
        isLock = false;
    }

    @Override
    public String toString() {
        return string.toString();
    }
}
