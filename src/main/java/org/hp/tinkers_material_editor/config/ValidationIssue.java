package org.hp.tinkers_material_editor.config;

/**
 * One validator finding: where in the material it is and what is wrong. Only errors block a save.
 */
public final class ValidationIssue {
    public enum Severity {
        ERROR,
        WARNING
    }

    private final Severity severity;
    private final String path;
    private final String message;

    public ValidationIssue(Severity severity, String path, String message) {
        this.severity = severity;
        this.path = path;
        this.message = message;
    }

    public Severity getSeverity() {
        return severity;
    }

    /**
     * Drawn under the form as "path: message".
     */
    @Override
    public String toString() {
        // For example, "traits.default[0].name: 未知的词条: x".
        return path + ": " + message;
    }
}
