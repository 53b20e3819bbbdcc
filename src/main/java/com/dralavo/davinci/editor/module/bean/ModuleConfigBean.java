package com.dralavo.davinci.editor.module.bean;

/**
 * Final class with no fields or accessors, so it carries no data.
 */
public final class ModuleConfigBean {
}
