/*
 * OGNL member-access policy. setup opens a non-public member for one access, and restore puts its
 * accessible flag back afterwards.
 */
package com.selbenia.common.util;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Member;
import java.lang.reflect.Modifier;
import java.util.Map;

import ognl.MemberAccess;

/**
 * OGNL成员访问策略：公有成员总可访问，allowPrivateAccess为true时非公有成员也可访问
 */
public class DefaultMemberAccess implements MemberAccess {

    private final boolean allowPrivateAccess;

    public DefaultMemberAccess(boolean allowPrivateAccess) {
        this.allowPrivateAccess = allowPrivateAccess;
    }

    @Override
    public Object setup(Map context, Object target, Member member, String propertyName) {
        if (isAccessible(context, target, member, propertyName) && member instanceof AccessibleObject) {
            AccessibleObject accessible = (AccessibleObject) member;
            if (!accessible.isAccessible()) {
                accessible.setAccessible(true);
                // FALSE is the state OGNL hands to restore, which resets the member to
                // inaccessible after the access.
                return Boolean.FALSE;
            }
        }
        // Null means nothing was changed, so restore leaves the member alone.
        return null;
    }

    @Override
    public void restore(Map context, Object target, Member member, String propertyName, Object state) {
        if (state != null) {
            ((AccessibleObject) member).setAccessible((Boolean) state);
        }
    }

    @Override
    public boolean isAccessible(Map context, Object target, Member member, String propertyName) {
        // With allowPrivateAccess false only public members pass; with true every member does.
        return Modifier.isPublic(member.getModifiers()) || allowPrivateAccess;
    }
}
