package org.x3y.ainformes.template;

/**
 * What a template is rendered to: printer text (and graphics) or HTML (and PDF).
 */
public enum TemplateType {
    TEXT,
    HTML
}
