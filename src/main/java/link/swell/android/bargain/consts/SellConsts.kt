/*
 * Declares SellConsts as an interface with no members.
 */
package link.swell.android.bargain.consts

interface SellConsts
