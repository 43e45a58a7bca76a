/*
 * Applies server table events to the Tien Len table held in AppController.activeTask, which every
 * method casts to TienLenTable, so that task must be a TienLenTable when any of them runs. Most
 * handlers first compare the event's room and table ids with the table's and ignore events for
 * another table. The methods share the table's autoPassEnabled and locked flags and the selected
 * and state fields of the members in its seats vector.
 */
import java.util.Vector;

public final class GameActions2 {

	public final void applyRoster(byte roomId, byte tableId, int ownerId, int stake, Vector vector) {

		// The flags set below go to whatever AppController.activeTask is after this call returns.
		AppController.openTienLenTable(roomId, tableId, ownerId, stake, vector);	
		
		((TienLenTable)AppController.activeTask).autoPassEnabled = true;
		((TienLenTable)AppController.activeTask).locked = false;
		
		for(int t=0; t<vector.size(); t++){			
			Member member = (Member)vector.elementAt(t);
			// The member whose type equals ownerId is marked selected; the same member can also
			// match the local entry on the next line.
			if(member.type == ownerId) member.selected = true;
			if(member.type == AppController.selectedEntry.type){				
				// Copies this member's money into the local player's entry, so the local balance
				// follows the roster.
				AppController.selectedEntry.setMoney(member.getMoney());
			}
		}
		
		((TienLenTable)AppController.activeTask).clearRoundFlag(false);
	}

	public final void updateItem(int newType, Action oldType){

		((TienLenTable)AppController.activeTask).autoPassEnabled = true;
		
		// Clears the passed item's selected flag before setSeat receives it with newType.
		oldType.selected = false;
		((TienLenTable)AppController.activeTask).setSeat(newType, oldType);

	}

	public final void setMemberState(int type, int status){

		((TienLenTable)AppController.activeTask).autoPassEnabled = true;
		
		((TienLenTable)AppController.activeTask).removeSeat(type);

		// Elements of seats are cast to Action here and to Member in the loop below, so each
		// element must be castable to both types.
		TienLenTable arena = ((TienLenTable)AppController.activeTask);
		for(int t=0; t<arena.seats.size(); t++){
			Action item = (Action)arena.seats.elementAt(t);
			item.selected = false;
		}

		((TienLenTable)AppController.activeTask).setCurrentSeat(status);

		for(int t=0; t<((TienLenTable)AppController.activeTask).seats.size(); t++){
			Member member = (Member)((TienLenTable)AppController.activeTask).seats.elementAt(t);
			// Every member with the given type gets state 3, the same value applyResult gives to
			// every member except the winner.
			if(member.type == type) member.state = 3;
		}

	}

	public final void setItemFlag(int position, boolean value){

		// The open dialog is closed only when the position is the local player's type.
		if(position == AppController.selectedEntry.type){

			// close any opened dialog
			Display2.getCurrent().closeActiveDialog();			
			
		}

		// set the flag of the matching item
		TienLenTable pannel = (TienLenTable)AppController.activeTask;
		// A null seats vector skips the loop, and the break means only the first item with a
		// matching type changes.
		if(pannel.seats != null){
			for(int t=0; t<pannel.seats.size(); t++){
				Action item = (Action)pannel.seats.elementAt(t);
				if(item.type == position){
					item.selected = value;
					break;
				}
			}
		}
		
	}

	public final void applyCount(byte roomId, byte tableId, int count){

		// Only the matching room and table take the new stake; events for any other table are
		// dropped.
		if(((TienLenTable)AppController.activeTask).roomId == roomId && ((TienLenTable)AppController.activeTask).tableId == tableId){			
			((TienLenTable)AppController.activeTask).setStake(count);
		}		
	}

	public final void showMessage(byte roomId, byte tableId, String message, int type){

		if(((TienLenTable)AppController.activeTask).roomId == roomId && ((TienLenTable)AppController.activeTask).tableId == tableId){			
			((TienLenTable)AppController.activeTask).showSeatMessage(type, message);
		}

	}

	public final void removeMember(byte roomId, byte tableId, int position){

		// The seat is removed before onInviteResult is told about the same position.
		if(((TienLenTable)AppController.activeTask).roomId == roomId && ((TienLenTable)AppController.activeTask).tableId == tableId){
			((TienLenTable)AppController.activeTask).removeSeat(position);
			((TienLenTable)AppController.activeTask).onInviteResult(position);
		}

	}

	public final void applyList(byte tableId, byte roomId, Vector response, int position, byte row) {		

		// The dialog is closed, and a screen is popped when the table is not the current screen,
		// before the id check, so both happen even for an event about another table.
		Display2.getCurrent().closeActiveDialog();
		if(Display2.currentScreen != TienLenTable.getInstance()){
			Screen.popScreen(null);
		}		

		if(((TienLenTable)AppController.activeTask).tableId == tableId 
				&& ((TienLenTable)AppController.activeTask).roomId == roomId){

			// Every seat is deselected before startRound receives the dealt cards.
			for(int t=0; t<((TienLenTable)AppController.activeTask).seats.size(); t++){
				Member member = (Member)((TienLenTable)AppController.activeTask).seats.elementAt(t);
				member.selected = false;			
			}

			((TienLenTable)AppController.activeTask).startRound(position, row, response);
			
			// If the hand counts as special under the current autoPassEnabled value, a sound plays
			// and packet 53 is sent carrying roomId and then tableId.
			if(PokerHandEvaluator.isSpecialHand(response, ((TienLenTable)AppController.activeTask).autoPassEnabled)){ // check if this is special hand
				Effects.playSound();
				final byte game = tableId;
				final byte gid = roomId;
				
				Packet packet = new Packet(53);
				// An exception while writing is swallowed and the packet is sent anyway.
				try{
					packet.getOutput().writeByte(gid);
					packet.getOutput().writeByte(game);
				}catch(Exception ex){
				}
				ServerDirectory.connection.send(packet);
			}
			
						

		}	

	}

	public final void applyUpdate(byte roomId, byte tableId, int type, byte suite, int value, int count){

		// A play is applied only while the table is on screen and the ids match.
		if(Display2.isCurrent((TienLenTable)AppController.activeTask)){

			if(((TienLenTable)AppController.activeTask).roomId == roomId && ((TienLenTable)AppController.activeTask).tableId == tableId){
				((TienLenTable)AppController.activeTask).applyPlay(type, suite, value, count);
			}			
		}

	}

	public final void applyData(byte roomId, byte tableId, int position, byte[] data1, int position2){

		((TienLenTable)AppController.activeTask).locked = true;
				
		// locked becomes true before the id check, so it is set even when the event is for another
		// table.
		if(((TienLenTable)AppController.activeTask).tableId == tableId && ((TienLenTable)AppController.activeTask).roomId == roomId){
			((TienLenTable)AppController.activeTask).updateAfterMove(position, data1, position2);
		}

	}

	public final void applyBlock(int position, byte[] data){

		((TienLenTable)AppController.activeTask).locked = false;
		((TienLenTable)AppController.activeTask).autoPassEnabled = false;
				
		((TienLenTable)AppController.activeTask).createBarImage();
		
		// A position of -1 skips setHands, but the flags and the bar image are still reset.
		if(position != -1)((TienLenTable)AppController.activeTask).setHands(position, data);
		

	}

	public final void applyScore(byte tableId, byte roomId, int type, int level, String message) {

		// A zero change is dropped before any money, message or bubble changes.
		if(level == 0) return;

		// The event applies when the ids match and either the table is on screen or the event is
		// about the local player.
		if(((TienLenTable)AppController.activeTask).roomId == roomId && ((TienLenTable)AppController.activeTask).tableId == tableId && (Display2.isCurrent((TienLenTable)AppController.activeTask) || type == AppController.selectedEntry.type)){


			String msg = "";

			if(AppController.selectedEntry.type == type){
				AppController.selectedEntry.addMoney(level);
			}

			for(int t=0; t<((TienLenTable)AppController.activeTask).seats.size(); t++){
				Member member = (Member)((TienLenTable)AppController.activeTask).seats.elementAt(t);
				if(member.type == type) {

					member.addMoney(level);
					msg = member.getTitle();					
					break;
				}
			}

			// If no seat has this type, msg stays empty and nothing is shown, though the local
			// player's money may already have changed; otherwise the bubble shows "+20" for 20 and
			// "-5" for -5.
			if(msg.equals("")) return;

			((TienLenTable)AppController.activeTask).showSeatMessage(type, message);
			((TienLenTable)AppController.activeTask).showBubble(type, (level > 0) ? "+" + level : "" + level);

		}

	}

	public final void applyResult(byte tableId, byte roomId, Notice info){

		// closing any dialog that is active on the screen		
		Display2.getCurrent().closeActiveDialog();	

		if(((TienLenTable)AppController.activeTask).tableId == tableId && ((TienLenTable)AppController.activeTask).roomId == roomId){

			((TienLenTable)AppController.activeTask).createBarImage();
			
			// The bubble appears only when the notice has text; the seat message is shown either
			// way.
			if(info.text != null) ((TienLenTable)AppController.activeTask).showBubble(info.type, info.text);
			((TienLenTable)AppController.activeTask).showSeatMessage(info.type, LocalizedStrings.getString(120));

		}

		// This loop runs even when the ids do not match: the member whose type is info.type gets
		// state 4 and every other member gets 3.
		for(int t=0; t<((TienLenTable)AppController.activeTask).seats.size(); t++){
			Member member = (Member)((TienLenTable)AppController.activeTask).seats.elementAt(t);
			if(member.type == info.type){
				member.state = 4;					
			}else{
				member.state = 3;
			}
		}

	}

	public final void applyText(byte gid, byte table, String subject) {

		// The first argument is compared with tableId and the second with roomId.
		if(((TienLenTable)AppController.activeTask).tableId == gid && ((TienLenTable)AppController.activeTask).roomId == table){
			((TienLenTable)AppController.activeTask).showNotice2(subject);
		}		

	}

	public final void applyFlag(byte roomId, byte tableId, int type, int operation, boolean flag) {

		// setTurn receives the type, operation and flag only when the ids match.
		if(((TienLenTable)AppController.activeTask).tableId == tableId && ((TienLenTable)AppController.activeTask).roomId == roomId){
			((TienLenTable)AppController.activeTask).setTurn(type, operation, flag);
		}

	}

}
