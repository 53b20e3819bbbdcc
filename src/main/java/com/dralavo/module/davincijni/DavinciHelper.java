/*
 * A final class with no members or behaviour.
 */
package com.dralavo.module.davincijni;

public final class DavinciHelper {

}
