/*
 * Three gender values a profile can hold: Unknown first, then Male and Female.
 */
package com.bi.baseapi.service.user;

/**
 * A user's gender as the app's user profiles carry it.
 */
public enum Gender {
    Unknown,
    Male,
    Female
}
