package com.solralix.tiger.entity;

/**
 * A photo category of the user's zipai page; the page only counts them.
 */
public class Category {
}
