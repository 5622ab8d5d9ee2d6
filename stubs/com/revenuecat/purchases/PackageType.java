// Stand-in for RevenueCat's PackageType: the period a package is sold for.
package com.revenuecat.purchases;

public enum PackageType { WEEKLY, MONTHLY, ANNUAL }
