package org.x3y.ainformes.template;

public enum Alignment {
    LEFT,
    CENTER,
    RIGHT
}
