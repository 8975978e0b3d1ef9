package com.bratatix.tpvand2;

/**
 * One grupos_parametros row of type ASPECTO in the group spinner of ParametrosActivity; id 0 is
 * the no-profile entry.
 */
class GroupProfile {
    int id;
    String name;

    GroupProfile(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
