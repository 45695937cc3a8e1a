/*
 * Models an intent as a skill name plus an intent name, with its slots and training phrases, and
 * derives an identifier "skill-intent" from the two names. getSlot looks up a slot by name,
 * ignoring case. The no-argument constructor leaves slots null, so addArgument needs the
 * two-argument constructor or setSlots first.
 */
package application.resources.intent;

import application.handlers.Util;

import java.util.ArrayList;
import java.util.List;

public class Intent {
	private String intent;
	private String skill;
	
	private String intent_id;
	
	
	/**
	 * Returns the first slot whose name matches ignoring case, so when names repeat the earlier
	 * slot wins. name must not be null because equalsIgnoreCase is called on it.
	 */
	public Slot getSlot(String name) {
		if (Util.isEmpty(slots)) {
			return null;
		}
		for (Slot slot: slots) {
			if (name.equalsIgnoreCase(slot.getName())) {
				return slot;
			}
		}
		return null;
	}
	
	private List<Slot> slots;
	private List<TrainingData> trainingData;
	
	public Intent() {
	}
	
	public Intent(String skill, String intent) {
		this.intent = intent;
		this.skill = skill;
		intent_id = skill + "-" + intent;
		slots = new ArrayList<Slot>();
	}
	
	public String getIntent_id() {
		// Fills the id lazily when it is empty, e.g. skill "bank" and intent "balance" give
		// "bank-balance". Once set it is kept, so later setSkill or setIntent calls do not change
		// it.
		if (Util.isEmpty(intent_id)) {
			intent_id = skill + "-" + intent;
		}
		return intent_id;
	}

	public String getIntent() {
		return intent;
	}
	
	public String getSkill() {
		return skill;
	}
	public void setSkill(String skill) {
		this.skill = skill;
	}
	
	public void setIntent(String intent) {
		this.intent = intent;
	}

	public List<Slot> getSlots() {
		return slots;
	}

	public void addArgument(Slot slot) {
		slots.add(slot);
	}

	public void setSlots(List<Slot> arguments) {
		this.slots = arguments;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException 
	{ 
		return super.clone(); 
	}

	public List<TrainingData> getTrainingData() {
		return trainingData;
	}

	public void setTrainingData(List<TrainingData> trainingData) {
		this.trainingData = trainingData;
	}
	
	public boolean isCustomerCommand() {
		return true;
	}
	
	public boolean isLoginRequired() {
		return true;
	}
}
