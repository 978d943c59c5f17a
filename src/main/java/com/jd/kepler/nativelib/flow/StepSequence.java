/*
 * Runs a list of steps one at a time, moving forward with next and back with previous.
 */
package com.jd.kepler.nativelib.flow;

import java.util.ArrayList;
import java.util.List;

public class StepSequence {
	
	private List<Step> steps = new ArrayList<Step>();
	private int index;
	private boolean keepPosition; //next()之前是否保留next()之后的位置
	
	public StepSequence(boolean keepPosition){
		this.keepPosition = keepPosition;
	}
	
	public void addStep(Step step) {
		steps.add(step);
	}
	
	public void start() {
		if (index == 0)
			next();
	}
	
	public void next() {
		int current = index;
		index ++;
		if (current < steps.size()) {
			steps.get(current).run();
			// Without keepPosition, index returns to the step just run.
			if (! keepPosition)
				index = current;
			
		}
	}
	
	public void previous() {
		// With keepPosition, index already points past the current step, so the previous step is
		// index - 2. Example: after steps 0 and 1, index is 2, so step 0 reruns and index becomes
		// 1.
		int previousIndex = keepPosition ? index - 2 : index - 1;
		if (previousIndex >= 0 && previousIndex < steps.size()) {
			index = previousIndex + 1;
			steps.get(previousIndex).run();
			if (! keepPosition)
				index = previousIndex;
		}
	}
	
	public static interface Step {
		void run();
	}
}
