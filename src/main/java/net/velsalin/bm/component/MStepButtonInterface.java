/*
 * Callbacks for MStepButton: each of its three buttons calls one method.
 */
package net.velsalin.bm.component;

public interface MStepButtonInterface {

	void previous();

	void next();

	void given();

}
