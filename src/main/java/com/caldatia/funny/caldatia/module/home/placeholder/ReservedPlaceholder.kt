/*
 * Declares an empty class with no members, fields or behavior.
 */
package com.caldatia.funny.caldatia.module.home.placeholder

class ReservedPlaceholder
