/*
 * Parses script characters into a Structure of Statements, one statement at a time. Whitespace,
 * ';' and newlines end statements. Operators set how the next node is called: '->' means TOGETHER,
 * '=>' means SEPARATION, ':[' means index. Plain text becomes a selector node, ':name' a variable
 * node, and 'name(...)' a function. '(' opens a group, and '{' parses a nested Structure
 * recursively on the same character cursor. Text builds up in an ExtractAnalysisText until an
 * operator or statement end flushes it through getAnalysisValue into a node or a key.
 */
package cc.jalronia.godpen.content.html.extract;

import cc.jalronia.godpen.content.css.Selector;
import cc.jalronia.godpen.content.text.Params;

import java.util.Stack;

public class ExtractAnalysis {

    private final Extract extract;
    private final Structure structure;
    private final ExtractStringAnalysis analysis;
    /**
     * Null means a node was just added and no operator has followed yet. A second node in that
     * state is rejected in appendNode.
     */
    private Node.CallType callType;
    /**
     * The top array receives new nodes, and the bottom one is always the current statement. '('
     * pushes a group and ')' pops it into the array below it.
     */
    private final Stack<NodeArray> nodeArrayStack = new Stack<>();
    private Statement statement;
    private final ExtractAnalysisText text = new ExtractAnalysisText();
    /**
     * Set by a newline. The next non-whitespace character decides whether the newline ended the
     * statement.
     */
    private boolean isLn = false;
    /**
     * Set when the word "var" opens an empty statement. The key or value that follows is then
     * marked as a variable.
     */
    private boolean isVariable = false;

    public ExtractAnalysis(Extract extract, Structure structure, ExtractStringAnalysis analysis) {
        this.extract = extract;
        this.structure = structure;
        this.analysis = analysis;
    }

    public void analysis() {
        // The statement is the base of the group stack, so ungrouped nodes go straight into it.
        nodeArrayStack.add(statement = new Statement());
        callType = Node.CallType.TOGETHER;
        while (analysis.hashNext()) {
            char c = analysis.next();
            if (Character.isWhitespace(c)) {
                // "var" counts as a keyword only at the start of a statement and only before a
                // space. For example, "var x = ..." sets isVariable and drops "var" from the text.
                if (statement.isEmpty() && !isVariable) {
                    if (text.equals("var")) {
                        isVariable = true;
                        text.clear();
                    }
                }
                text.append(' ');
                if (c == '\n') {
                    isLn = true;
                }
                continue;
            }
            // After a newline, a line starting with '-', '=' or '{' continues the previous
            // statement, as in a chain written across lines with "->". Any other character, or a
            // ';', flushes pending text and ends the statement first.
            if (isLn && c != '-' && c != '=' && c != '{' || c == ';') {
                this.appendNode(false);
                this.appendLine();
                callType = Node.CallType.TOGETHER;
                if (c == ';') {
                    continue;
                }
            }
            isLn = false;
            switch (c) {
                // Ends a nested block. Groups still open at this point mean a '(' was never
                // closed.
                case '}':
                    if (nodeArrayStack.size() > 1) {
                        analysis.exception("缺少')'");
                    }
                    analysis.skipNext();
                    this.appendNode(false);
                    this.appendLine();
                    return;
                case ':':
                    // ":[" flushes the current text as a node and then reads index parameters up
                    // to ']'.
                    if (analysis.next('[')) {
                        this.appendNode(false);
                        callType = Node.CallType.TOGETHER;
                        this.analysisIndexFunction();
                        continue;
                    }
                    break;
                case '-':
                    if (analysis.next('>')) {
                        this.appendNode(true);
                        callType = Node.CallType.TOGETHER;
                        continue;
                    }
                    break;
                case '=':
                    if (!analysis.hashNext()) {
                        analysis.exception("不能以'='作为结尾");
                    }
                    char nextChar = analysis.getNext();
                    if (nextChar == '=') {
                        analysis.exception("不能出现'=='");
                    } else if (nextChar == ';') {
                        analysis.exception("无效的符号'=;'");
                    }
                    // "=>" flushes text with a value required and makes the next node SEPARATION.
                    // Any other single '=' turns the pending text into the statement key.
                    if (nextChar == '>') {
                        this.appendNode(true);
                        callType = Node.CallType.SEPARATION;
                        analysis.next();
                    } else {
                        this.appendKey();
                    }
                    continue;
                case '/':
                    // Only "//" starts a comment, which runs to the newline. A lone '/' falls
                    // through as ordinary text.
                    if (!analysis.isNext('/')) break;
                    this.appendNode(false);
                    this.appendLine();
                    analysis.nextIndexOf('\n');
                    isLn = true;
                    continue;
                case '(':
                    // Text directly before '(' is a function name. With no text, '(' opens a group
                    // that keeps the pending call type.
                    if (!text.isEmpty()) {
                        this.analysisFunction();
                    } else {
                        NodeArray nodeArray = new NodeArray();
                        nodeArray.setCallType(callType);
                        callType = Node.CallType.TOGETHER;
                        nodeArrayStack.add(nodeArray);
                    }
                    continue;
                case ')':
                    // A ')' with no open group is an error. A closed group joins the array below
                    // it: its enclosing group, or the statement.
                    if (nodeArrayStack.size() < 2) {
                        analysis.exception("缺少'('");
                    }
                    this.appendNode(true);
                    NodeArray group = nodeArrayStack.pop();
                    nodeArrayStack.peek().add(group);
                    continue;
                case '{':
                    this.appendNode(false);
                    if (callType == null) {
                        callType = Node.CallType.TOGETHER;
                    }
                    // The child shares the extract and the character cursor, so on return the
                    // cursor sits at the block's end and '}' must follow.
                    Structure child = new Structure();
                    new ExtractAnalysis(extract, child, analysis).analysis();
                    if (!analysis.next('}')) {
                        analysis.exception("必须以'}'作为结尾");
                    }
                    this.appendNode(child);
                    continue;
                case '\'':
                case '"':
                    // A quoted literal may only begin a value. Locking the text makes any further
                    // character fail at the append check below.
                    if (!text.isEmpty()) {
                        analysis.exception("字符串定义错误");
                    }
                    text.append(analysis.nextString(c));
                    text.setLock(true);
                    continue;
            }
            // append returns false only when the text is locked, that is, when characters follow a
            // quoted literal.
            if (!text.append(c)) {
                analysis.exception("字符串定义错误");
            }
        }
        // At end of input, pending text becomes the last node and the last statement is committed.
        this.appendNode(false);
        this.appendLine();
    }

    private void analysisIndexFunction() {
        Params params = analysis.nextParams(']');
        try {
            this.appendNode(new IndexNode(params));
        } catch (Exception e) {
            // Rethrows with the index text added, giving a message of the form "message [params]".
            StringBuilder string = new StringBuilder(e.getMessage());
            string.append(' ').append('[');
            params.stringify(string);
            string.append(']');
            throw new RuntimeException(string.toString());
        }
    }

    private void analysisFunction() {
        // An inner space means two words came before '(', as in "my fn(", and that is rejected.
        if (text.containsBlank()) {
            analysis.exception("函数名称不能包含空格");
        }
        String name = text.toString();
        text.reset();
        Params params = analysis.nextParams(')');
        this.appendFunction(name, params);
    }

    private void appendKey() {
        if (statement.isKey()) {
            analysis.exception("一条语句只能有一个映射字段名称");
        }
        // Captured first because getAnalysisValue resets isVariable.
        boolean isVariable = this.isVariable;
        String key = this.getAnalysisValue(false, true);
        if (key == null) {
            return;
        }
        if (key.equals("var")) {
            analysis.exception("变量名不能使用var关键字");
        }
        statement.setKey(key);
        statement.setVariable(isVariable);
    }

    private void appendNode(boolean isNotNull) {
        String value = this.getAnalysisValue(true, isNotNull);
        if (value == null) {
            return;
        }
        // A leading ':' marks a variable reference. The name after it is used without the colon.
        if (value.startsWith(":")) {
            this.appendNode(new VariableNode(value.substring(1)));
        } else {
            // A value wrapped in matching quotes, longer than two characters, is unwrapped before
            // being parsed as a selector.
            if (value.length() > 2) {
                char c = value.charAt(0);
                if ((c == '\'' || c == '"') && c == value.charAt(value.length() - 1)) {
                    value = value.substring(1, value.length() - 1);
                }
            }
            this.appendDocument(value);
        }
    }

    private void appendFunction(String name, Params params) {
        FunctionDefinition functionDefinition = new FunctionDefinition(extract, name, params);
        this.appendNode(functionDefinition);
        // Resolved at parse time. A name not yet registered leaves the handler null, and it is
        // looked up again on each call.
        functionDefinition.refreshFunction();
    }

    private void appendDocument(String value) {
        this.appendNode(new DocumentHandler(Selector.parse(value)));
    }

    private void appendNode(Node node) {
        // callType is null right after a node is added. Two nodes with no operator between them,
        // as in "a b(", raise an error here.
        if (callType == null) {
            analysis.exception("不能同时存在两条语句");
        }
        node.setCallType(callType);
        callType = null;
        nodeArrayStack.peek().add(node);
    }

    private void appendLine() {
        // An empty statement is skipped unless it already has a key, as in "name =" followed by a
        // newline, which is an error.
        if (statement.isEmpty()) {
            if (statement.isKey()) {
                analysis.exception("语句不能为空");
            }
        } else {
            structure.add(statement);
            // Committing resets the group stack to a fresh statement, so the next line starts
            // without groups.
            nodeArrayStack.clear();
            nodeArrayStack.add(statement = new Statement());
            callType = Node.CallType.TOGETHER;
        }
    }

    private String getAnalysisValue(boolean appendVariable, boolean isNotNull) {
        String expression = text.toString();
        // In a variable statement the value keeps a "var " prefix. A quoted literal cannot be a
        // variable.
        if (isVariable && appendVariable) {
            if (text.isLock()) {
                analysis.exception("字符串定义错误");
            }
            expression = "var " + expression;
        }
        isVariable = false;
        text.reset();
        // Empty text is allowed when no value is required, or right after a node. Between an
        // operator and something else it is an error.
        if (expression.length() == 0) {
            if (!isNotNull || callType == null) {
                return null;
            }
            analysis.exception("表达式中间的值不能为空");
        }
        return expression;
    }
}
