/*
 * Pairs a DialogCallback with a DrawableHelpers instance in two public fields.
 */
package unnamed

class ContractHolder(
  @JvmField val callback: DialogCallback,
  @JvmField val contract: DrawableHelpers,
)
