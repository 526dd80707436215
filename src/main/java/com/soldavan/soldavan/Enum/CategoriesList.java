/*
 * Fixed set of categories a trail place can be tagged with.
 */
package com.soldavan.soldavan.Enum;

public enum CategoriesList {
    unknow,

    bar,
    restaurant,
    shop,
    museum,
    monument,
    street,
    activity,

    hosting,

    // other
    garden,
    prefered
}
