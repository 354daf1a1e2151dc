package unnamed;

/**
 * Picks the opponent's action for its turn; the caller queues it with tryPlay.
 */
public final class EnemyAi {

    /**
     * Draws up to tries actions at random from the attack skills, spells and battle items and
     * returns the first one self can pay for. When none of the draws is affordable the last draw
     * is returned, which tryPlay refuses, so the turn passes without an action.
     */
    public static Item chooseAction(Combatant self, int tries) {
        // Null lists count as empty, so a side lacking one kind still draws from the others.
        int attackSkillCount = self.attackSkills == null ? 0 : self.attackSkills.length;
        int spellCount = self.spells == null ? 0 : self.spells.length;
        int itemCount = self.items == null ? 0 : self.items.length;
        Item action = null;
        // With tries of 0 or less, null is returned.
        for (int i = 0; i < tries; i++) {
            // The bound here is 0 when all three lists are empty or null.
            int pick = GameCore.random.nextInt(attackSkillCount + spellCount + itemCount);
            if (pick < attackSkillCount) {
                action = self.attackSkills[pick];
            } else if (pick < attackSkillCount + spellCount) {
                action = self.spells[pick - attackSkillCount];
            } else {
                action = self.items[pick - attackSkillCount - spellCount];
            }
            if (canAfford(self, action)) {
                return action;
            }
        }
        return action;
    }

    private static boolean canAfford(Combatant self, Item action) {
        switch (action.type) {
            case 3:
                AttackSkill skill = (AttackSkill) action;
                // Attack skills are blocked while blockTurns is positive, and are paid from
                // shield, energy and health.
                return skill.isReady() && self.blockTurns <= 0 && self.getShield() >= skill.useCost
                        && self.getEnergy() >= skill.energyCost && self.getHealth() >= skill.healthCost;
            case 4:
                Spell spell = (Spell) action;
                // Spells are blocked while silenceTurns is positive.
                return spell.isReady() && self.silenceTurns <= 0 && self.getEnergy() >= spell.useCost
                        && self.getHealth() >= spell.healthCost;
            default:
                // Items and any other type depend only on their active flag.
                return action.active;
        }
    }
}
