// Stand-in for the IDE host (Android Studio): a check of one value giving a severity and a message. Written from the plug-in's calls.
package com.android.tools.adtui.validation;

public interface Validator<T> {
    Result validate(T value);

    enum Severity {
        OK, WARNING, ERROR
    }

    class Result {
        public static final Result OK = new Result(Severity.OK, "", null);
        private final Severity severity;
        private final String message;

        public Result(Severity severity, String message, String detailedMessage) {
            this.severity = severity;
            this.message = message;
        }

        public Severity getSeverity() {
            return severity;
        }

        public String getMessage() {
            return message;
        }
    }
}
