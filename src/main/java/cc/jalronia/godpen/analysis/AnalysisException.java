/*
 * Unchecked exception for parse errors; StringAnalysis.exception throws it with the current source
 * line appended to the message.
 */
package cc.jalronia.godpen.analysis;

/**
 * 词法解析异常
 */
public class AnalysisException extends RuntimeException {

    public AnalysisException(String message) {
        super(message);
    }
}
