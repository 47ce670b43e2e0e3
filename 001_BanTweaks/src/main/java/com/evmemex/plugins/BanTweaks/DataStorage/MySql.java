/*
 * Declares an empty class with no fields or methods.
 */
package com.evmemex.plugins.BanTweaks.DataStorage;

public class MySql {
}
