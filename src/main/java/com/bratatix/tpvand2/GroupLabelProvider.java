package com.bratatix.tpvand2;

import adapters.LabelProvider;

/**
 * Spinner label of a group profile: its name.
 */
class GroupLabelProvider implements LabelProvider<GroupProfile> {
    @Override
    public String getLabel(GroupProfile item) {
        return item.name;
    }
}
