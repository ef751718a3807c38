/*
 * Empty class with no fields, methods or constructors of its own.
 */
package com.teldatra.apps.krwiodawcy.entities;

public class BaseEntity {
}
