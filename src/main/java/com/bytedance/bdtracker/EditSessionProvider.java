/*
 * Contract for any object that can hand out an EditPrivate session.
 */
package com.bytedance.bdtracker;

import com.bi.minivideo.opt.EditPrivate;

public interface EditSessionProvider {

    EditPrivate getEditSession();
}
