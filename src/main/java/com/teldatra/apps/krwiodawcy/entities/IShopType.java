/*
 * Integer codes 1 and 2 for station and internet shop kinds.
 */
package com.teldatra.apps.krwiodawcy.entities;

public interface IShopType {
    int STATION = 1;
    int INTERNET = 2;

}
