/*
 * Declares an empty class with no members, state or behavior.
 */
package shared

class SharedComponent
