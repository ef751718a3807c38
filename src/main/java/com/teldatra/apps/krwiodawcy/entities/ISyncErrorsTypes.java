/*
 * Integer codes 1 to 3 tagging sync errors: add, edit, delete.
 */
package com.teldatra.apps.krwiodawcy.entities;

public interface ISyncErrorsTypes {
    int ADD = 1;
    int EDIT = 2;
    int DELETE = 3;
}
