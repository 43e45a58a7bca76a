import java.util.Vector;

/*
 * This class handles the logic of evaluating and identifiying different kinds of hands in a card game
 */
public final class PokerHandEvaluator {
    static {
        //String representation of ranks in rank order
        String[] rankPicMap = {"3","4","5","6","7","8","9","10","J","Q","K","A",LocalizedStrings.getString(158)};
    }
    
    /**
     * Checks if hand is one of the special hands
     * @param hand The hand to be checked
     * @param tld Whether four threes count as a special hand
     * @return Whether or not the hand is a special hand as defined earlier
     */
    public static boolean isSpecialHand(Vector hand, boolean tld){
        // The hand is read at fixed indices 0 to 12, so it must hold at least 13 cells sorted
        // ascending by value. Rank is value/4 (0 for threes up to 12 for twos) and suit is
        // value%4. tld gates only the four-threes check. Modes other than 1 and 2 reach only the
        // twos and threes checks.
        byte[] tempCards=new byte[hand.size()];
        
        //Representation transform (From Cell instances into byte arrays)
        for(int i=0;i<tempCards.length;i++)
            tempCards[i]=((Cell)hand.elementAt(i)).value;

        //Check for four twos (rank 12)
        //If implementation naturally orders byte values by suit, rank linear order is just value/4
        int index=9;
        // In a sorted hand, twos sit at the end, so four twos fill indices 9 to 12.
        for(;index<13;index++)
            if(tempCards[index]/4!=12)
                break;
        if(index==13)
            return true;
        
        //Check for four threes (rank 0), if allowed
        index=0;
        // Four threes fill indices 0 to 3.
        for(;index<4;index++)
            if(tempCards[index]/4!=0)
                break;
        if(index==4&&tld)
            return true;
        
        //Check for an extended consecutive sequence
        int count=0;
        //Consecutive ranks
        if(AppController.currentMode == 1){
            // Each step up one rank (not to a two) counts, and equal ranks are skipped. 11 steps
            // mean every rank from 0 to 11 appears.
            for(int c=0;c<12;c++)
                if(tempCards[c]/4==tempCards[c+1]/4-1&&tempCards[c+1]/4!=12)
                    count++;
                else if(tempCards[c]/4==tempCards[c+1]/4)
                    continue;
                else
                    break;
            
            if(count>=11)
                return true;
        }
        //Consecutive ranks in the same suit
        else if(AppController.currentMode == 2){
            // The count goes up for each card that has some later card of its suit one rank
            // higher, where that card is not a two.
            for(int c=0;c<12;c++){
                for(int b=c+1;b<13;b++){
                    if(tempCards[c]%4==tempCards[b]%4&&tempCards[c]/4==tempCards[b]/4-1&&tempCards[b]/4!=12){
                        count++;
                        break;
                    }
                }
            }
            if(count>=11)
                return true;
        }
        
        //Check for six pairs
        if(AppController.currentMode == 1){
            count=0;
            for(int a=0;a<12;a++){
                if(tempCards[a]/4==tempCards[a+1]/4){
                    count++;
                    // The a++ skips the pair's second card, so six pairs take 12 of the 13 cards.
                    a++;
                }
            }
        
            if(count>=6)
                return true;
        }
        
        //Check for five consecutive pairs
        if(AppController.currentMode == 1){
            //Detect longest sequence of double pairs
            byte[] cards = tempCards;
            byte max=0,current=0;
            boolean started=false;
            // The cards.length<48 test sits in the loop condition, so with 48 or more cards the
            // scan never runs and max stays 0.
            for(int i=0;i<cards.length-1&&cards.length<48;i++){
                if(!started&&cards[i]/4==cards[i+1]/4){//Beginning of pair sequence
                    started=true;
                    current++;
                }
                else if(current%2==1){//Every sigular step
                    //If alternating cards increase sequence count add and validate
                    if((cards[i]/4==cards[i+1]/4-1)){
                        current++;
                    }
                    //If cards yet again form a double pair
                    else if(cards[i]/4==cards[i+1]/4)
                        continue;
                    //If sequence is invalidated by rank gap, reset the sequence
                    else{
                        if(current>max)//Current cannot be assumed to be the longest by default
                            max=current;
                        current=0;
                    }
                }
                else{       //Every even step (after initial pair step)
                    //If current card form double pair with next card, add to sequence count and validate
                    if(cards[i]/4==cards[i+1]/4){
                        current++;
                    }
                    //If sequence is invalidated by rank gap, reset the sequence
                    else{
                        if(current>max)//Current cannot be assumed to be the longest by default
                            max=current;
                        current=0;
                    }
                }
            }
            //Current cannot be assumed to be the longest by default
            if(current>max)
                max=current;
            // current counts 1 for the opening pair, then 1 for each rank step and 1 for each
            // further pair. Five consecutive pairs give 1+4*2 = 9, and (9+1)/2 = 5.
            if((max+1)/2>=5)
                return true;
        }
        //Check five-pair run
        else if(AppController.currentMode == 2){
            byte count2=0;
            for(int a=1;a<tempCards.length;a++){
                // Odd steps need the same rank with the suit one higher. Even steps need the rank
                // one higher, with the next pair's suits ascending.
                if(a%2==1&&tempCards[a-1]/4==tempCards[a]/4&&tempCards[a-1]%4==tempCards[a]%4-1)//Same cards
                    count2++;
                if(a%2==0&&a+1<tempCards.length&&tempCards[a-1]/4==tempCards[a]/4-1&&tempCards[a]%4==tempCards[a+1]%4-1)//Card is higher than previous
                count2++;
                // The scan stops at the first neighbours whose suits have the same parity, or at a
                // two.
                if(tempCards[a-1]%2==tempCards[a]%2)//Opposite suits
                    break;
                if(tempCards[a]/4==12)
                    break;
            }
            if(count2>=5)//If for run greater than 5
                return true;
        }
        
        //Other special hands
        if(AppController.currentMode == 2){
            int count2=0;
            //Threes, fours and fives of the two lowest suits
            for(int a=0;a<13;a++)
                if(tempCards[a]==0||tempCards[a]==1
                ||tempCards[a]==4||tempCards[a]==5
                ||tempCards[a]==8||tempCards[a]==9)
                    count2++;
            // Values 0, 1, 4, 5, 8 and 9 are ranks 0 to 2 in suits 0 and 1, so a count of 6 means
            // all six are present.
            if(count2==6)
                return true;
    
            int count3=0;
            int count4=0;
            //Six pairs of suits 0 and 1, or six pairs of suits 2 and 3
            for(int a=0;a<12;a++){
                // A pair counts only if its first card has suit 0 (or 2 for count4) and the next
                // card has the suit one higher.
                if(tempCards[a]%4==0&&tempCards[a]/4==tempCards[a+1]/4&&tempCards[a]%4==tempCards[a+1]%4-1){
                    count3++;
                    a++;
                }
                if(tempCards[a]%4==2&&tempCards[a]/4==tempCards[a+1]/4&&tempCards[a]%4==tempCards[a+1]%4-1){
                    count4++;
                    a++;
                }
            }
            if(count3>=6||count4>=6)
                return true;

            int tripleCount=0;
            //Four three of a kinds
            for(int a=0;a<12;a++){
                for(int b=a+1;b<12;b++){
                    // In a sorted hand each three of a kind counts once, at its first card. Four
                    // of a kind counts twice.
                    if(tempCards[a]/4==tempCards[b]/4&&tempCards[a]/4==tempCards[b+1]/4){
                        tripleCount++;
                        break;
                    }
                }
            }
            if(tripleCount>=4)
                return true;
        }
        return false;
    }
    
    /**
     * The sort is an in-place exchange sort, ascending by value, in O(n²). The hand checks in this
     * class compare neighbours by index and expect this order.
     */
    public static void sortCards(byte[] cards){
        //Sort the cards (by ascending value)
        for(int a=0;a<cards.length-1;a++)
        for(int b=a+1;b<cards.length;b++){
            if(cards[a]>cards[b]){
                byte t=cards[a];
                cards[a]=cards[b];
                cards[b]=t;
            }
        }
    }
    
    /**
     * Determines the type of hand is sent through.
     * @param cards The hand to be evaluated
     * @return The type of the hand
     */
    public static byte getHandType(byte[] cards){
        //Single card
        boolean oneCard = cards.length==1;
        if(oneCard)
            return 0;
        //pair
        boolean twoCards = cards.length==2;
        // Mode 1 accepts any two cards of equal rank. Mode 2 accepts two twos of any suits, or
        // equal rank in suits 0 and 1 or 2 and 3, in either order. && binds tighter than ||, so
        // the rank test applies only to the suit alternatives. Other modes never form a pair.
        boolean pair = twoCards && (AppController.currentMode == 1 ? (cards[0]/4==cards[1]/4):AppController.currentMode == 2 ? (cards[0]/4==12&&cards[1]/4==12)
                || ((cards[0]%4==0&&cards[1]%4==1)||
                    (cards[0]%4==2&&cards[1]%4==3)||
                    (cards[0]%4==1&&cards[1]%4==0)||
                    (cards[0]%4==3&&cards[1]%4==2))
                &&cards[0]/4==cards[1]/4 : false);
        if(pair)
            return 2;
        //Three of a kind
        if(isThreeOfAKind(cards))
            return 3;
        //Three pair run
        if(isThreePairRun(cards))
            return 4;
        //Four pair run
        if(isFourPairRun(cards))
            return 5;
        //Four of a kind
        if(isFourOfAKind(cards))
            return 6;
        
        //Run of any length
        boolean run=cards.length>=3?true:false;
        for(int a=1;run&&a<cards.length;a++){
            // Mode 1 needs each card one rank above the one before it. Mode 2 also needs the same
            // suit.
            run = (AppController.currentMode == 1 ? (cards[a-1]/4==cards[a]/4-1):AppController.currentMode == 2 ? (cards[a-1]%4==cards[a]%4&&cards[a-1]/4==cards[a]/4-1):true);
        }
        // A run whose highest card has rank 12 is rejected. The && also stops cards.length-1 from
        // being read when run is already false, as it is for empty hands.
        run=(run&&cards[cards.length-1]/4==12)?false:run;
        if(run)
            return 1;
        
        return -1;
    }
    
    /**
     * Check whether a hand is three of a kind
     * @param cards the hand to be evaluated
     * @return Whether or not the hand is three of a kind
     */
    private static boolean isThreeOfAKind(byte[] cards){
        // The length must be exactly 3, with all ranks equal.
        return cards.length==3&&cards[0]/4==cards[1]/4&&cards[1]/4==cards[2]/4;
    }
    
    /**
     * Check whether a hand is four of a kind
     * @param cards the hand to be evaluated
     * @return Whether or not the hand is four of a kind
     */
    private static boolean isFourOfAKind(byte[] cards){
        // The length must be exactly 4, with all ranks equal.
        return cards.length==4&&cards[0]/4==cards[1]/4&&cards[1]/4==cards[2]/4&&cards[2]/4==cards[3]/4;
    }
    
    /**
     * Check whether a hand is a three pair run
     * @param cards the hand to be evaluated
     * @return Whether or not the hand is a three pair run
     */
    private static boolean isThreePairRun(byte[] cards){
        // Pairs occupy indices 0-1, 2-3 and 4-5 of a sorted hand. Each pair is one rank above the
        // last, and no card has rank 12.
        if(cards.length!=6)
            return false;
        
        if(AppController.currentMode == 1){
            for(int a=1;a<cards.length;a++){
                if(a%2==1&&cards[a-1]/4!=cards[a]/4)
                    return false;
                if(a%2==0)
                    if(cards[a-1]/4!=cards[a]/4-1)
                        return false;
                if(cards[a]/4==12)
                    return false;
            }
        }
        else if(AppController.currentMode == 2){
            for(int a=1;a<cards.length;a++){
                if(a%2==1&&cards[a-1]/4!=cards[a]/4)
                    return false;
                if(a%2==0&&cards[a-1]/4!=cards[a]/4-1)//On even steps
                    return false;
                if(a%2==1&&cards[a-1]%4!=cards[a]%4-1)//On odd steps
                    return false;
                // a+1 reads at most the last index, since even values of a stop one before it.
                if(a%2==0)
                    if(cards[a]%4!=cards[a+1]%4-1)
                        return false;
                // Within a pair the suits ascend by one, and neighbours differ in suit parity, so
                // every pair is suits 0 and 1 or suits 2 and 3.
                if(cards[a-1]%2==cards[a]%2)//Opposite suits
                    return false;
                if(cards[a]/4==12)
                    return false;
            }
        }
        return true;
    }
    
    /**
     * Check whether a hand is a four pair run
     * @param cards The hand to be evaluated
     * @return Whether or not the hand is a four pair run
     */
    private static boolean isFourPairRun(byte[] cards){
        // The same rules apply as for three pair runs, over pairs at indices 0-1 through 6-7.
        if(cards.length!=8)
            return false;
        
        if(AppController.currentMode == 1){
            for(int a=1;a<cards.length;a++){
                if(a%2==1&&cards[a-1]/4!=cards[a]/4)
                    return false;
                if(a%2==0)
                    if(cards[a-1]/4!=cards[a]/4-1)
                        return false;
                if(cards[a]/4==12)
                    return false;
            }
        }
        else if(AppController.currentMode == 2){
            for(int a=1;a<cards.length;a++){
                if(a%2==1&&cards[a-1]/4!=cards[a]/4)
                    return false;
                if(a%2==0&&cards[a-1]/4!=cards[a]/4-1)//On even steps
                    return false;
                if(a%2==1&&cards[a-1]%4!=cards[a]%4-1)//On odd steps
                    return false;
                if(a%2==0)
                    if(cards[a]%4!=cards[a+1]%4-1)
                        return false;
                if(cards[a-1]%2==cards[a]%2)//Opposite suits
                    return false;
                if(cards[a]/4==12)
                    return false;
            }
        }
        return true;
    }
    
    /**
     * Checks whether or not the hand specified by the player will beat the previous play.
     * @param newPlayCards The hand to be checked
     * @param newType The type of the new hand
     * @param topCard The cards of the previous play
     * @param prevType The type of the previous play
     * @return Whether or not the hand will beat the previous play
     */
    public static boolean beats(byte[] newPlayCards, byte newType, byte[] topCard, byte prevType){
        // Types follow getHandType: -1 none, 0 single, 1 run, 2 pair, 3 three of a kind, 4 three
        // pair run, 5 four pair run, 6 four of a kind. Comparisons use whole values (rank*4+suit),
        // so within one rank the higher suit wins: 21 beats 20.
        switch(prevType){
            //Any valid hand beats no previous play; otherwise falls through to the single card rules
            case -1:
                if(newType!=-1)
                    return true;
            //If play type is single card
            case 0:
                if(AppController.currentMode == 1){
                    //Same type and not equal (single mode); Larger value
                    if(newType==0&&newPlayCards[0]>topCard[0])
                        return true;
                    //Three pair run, four pair run or four of a kind beats a single two
                    if(topCard[0]/4==12&&(newType==4||newType==5||newType==6))
                        return true;
                }
                else if(AppController.currentMode == 2){
                    // In mode 2 a single wins if it is a higher card of the same suit, or any
                    // higher two.
                    if(newType==0&&newPlayCards[0]>topCard[0]){
                        if(newPlayCards[0]/4==12)//A two
                            return true;
                        if(newPlayCards[0]%4==topCard[0]%4)//Same suit
                            return true;
                    }
                    //Three pair run, four pair run or four of a kind beats a single two
                    if(topCard[0]/4==12&&(newType==4||newType==5||newType==6))
                        return true;
                }
                break;
            //Run
            case 1:
                if(AppController.currentMode == 1){
                    //Same type and length; Larger top card
                    if(newType==1&&newPlayCards.length==topCard.length&&newPlayCards[newPlayCards.length-1]>topCard[topCard.length-1])
                        return true;
                }
                else if(AppController.currentMode == 2){
                    //Same type and length; Larger top card
                    if(newType==1&&newPlayCards.length==topCard.length&&newPlayCards[newPlayCards.length-1]>topCard[topCard.length-1]){
                        if(newPlayCards[newPlayCards.length-1]/4==12)//A run cannot end in a two
                            return false;
                        // In mode 2, getHandType makes both runs single-suited. Comparing a card
                        // of one with a card of the other therefore checks that the two runs share
                        // a suit.
                        for(int a=1;a<topCard.length;a++)//Suits must match the previous run (Cross set comparison of suits)
                            if(newPlayCards[a-1]%4!=topCard[a]%4)
                                return false;
                        for(int a=1;a<newPlayCards.length;a++)//Suits must be equal (Same set comparison of suits)
                            if(newPlayCards[a-1]%4!=newPlayCards[a]%4)
                                return false;
                        return true;
                    }
                }
                break;
            //Pair
            case 2:
                if(AppController.currentMode == 1){
                    //Same type and not equal  (single mode); Larger second card
                    if(newType==2&&newPlayCards[1]>topCard[1])
                        return true;
                    //Four pair run or four of a kind beats a pair of twos
                    if(topCard[0]/4==12&&(newType==6||newType==5))
                        return true;
                }
                else if(AppController.currentMode == 2){
                    //Same type and not equal in same suits; Larger value
                    if(newType==2&&newPlayCards[1]>topCard[1]){
                        // The same pattern holds for pairs: two higher twos win outright,
                        // otherwise the suits must match the previous pair position by position.
                        if(newPlayCards[0]/4==12&&newPlayCards[1]/4==12)//Pair of twos
                            return true;
                        if(newPlayCards[0]%4==topCard[0]%4&&newPlayCards[1]%4==topCard[1]%4)//Same suits as the previous pair
                            return true;
                    }
                    //Four pair run or four of a kind beats a pair of twos
                    if(topCard[0]/4==12&&(newType==6||newType==5))
                        return true;
                }
                break;
            //Three of a kind
            case 3:
                if(AppController.currentMode == 1){
                    //Same type and not equal (single mode); Larger third card
                    if(newType==3&&newPlayCards[2]>topCard[2])
                        return true;
                }
                else if(AppController.currentMode == 2){
                    //Same type and not equal in same suits; Larger third card value
                    if(newType==3&&newPlayCards[2]>topCard[2]){
                        if(newPlayCards[0]/4==12&&newPlayCards[1]/4==12&&newPlayCards[2]/4==12)//Three twos
                            return true;
                        if(newPlayCards[0]%4==topCard[0]%4&&newPlayCards[1]%4==topCard[1]%4&&newPlayCards[2]%4==topCard[2]%4)//Same suits as the previous three
                            return true;
                    }
                }
                break;
            //Three pair run
            case 4:
                //Larger three pair run, four pair run or four of a kind
                if((newType==4&&newPlayCards[5]>topCard[5])||(newType==6)||(newType==5))
                    return true;
                break;
            //Four pair run
            case 5:
                //Larger four pair run
                if(newType==5&&newPlayCards[7]>topCard[7])
                    return true;
                break;
            //Four of a kind
            case 6:
                //Larger four of a kind or four pair run
                if((newType==6&&newPlayCards[3]>topCard[3])||(newType==5))
                    return true;
                break;
        }
        // Unknown types and every unmatched case end here as not beating.
        return false;
    }
    
    /**
     * Computes a hand such that the hand is larger then the specified previous play and selects its cards.
     * @param prevCards The previous play
     * @param parent The player whose hand an eligible play is chosen from
     * @return The indices of the computed higher hand
     */
    public static byte[] suggestPlay(byte[] prevCards, Action parent){
        // The method returns indices into parent.cells and also toggles those cells.
        // clearSelection runs first, so only the suggestion stays selected. It returns null when
        // nothing fits, or when no rule covers the previous play's length (12 cards or more).
        // Indices are stored as bytes.
        Vector hand=parent.cells;
        int cardCount = hand.size();
        byte[] prevCards2=parent.lastPlay();
        
        // topCard is the higher of the top cards of prevCards and parent.lastPlay(). Several
        // branches retry against prevCards alone when the last play's top card was higher.
        byte topCard=-1;
        //If current play is not first move and size is greater then zero
        if(prevCards!=null&&prevCards.length>0)
            topCard=prevCards[prevCards.length-1];
        //Also consider the top card of the last play
        if(prevCards2!=null&prevCards2.length>0&&prevCards2[prevCards2.length-1]>topCard)
            topCard=prevCards2[prevCards2.length-1];
        
        parent.clearSelection();
        
        //If there is no previous play
        if(prevCards==null||prevCards.length==0){
            //If vector is empty, there is nothing to play
            if(parent.cells.isEmpty())
                return null;
            
            //Find the first card higher than the top card (linear search)
            for(int a=0;a<cardCount;a++)
                if(((Cell)hand.elementAt(a)).value>topCard){
                    ((Cell)hand.elementAt(a)).toggle();
                    return new byte[]{(byte)a};
                }
            ((Cell)hand.elementAt(0)).toggle();
            //If no card is shown as larger then last hand, then just play the first card in vector        
            return new byte[]{0};
        }
        
        byte[] suggestion=null;
        
        //Single card
        if(prevCards.length==1){
            if(AppController.currentMode == 1){
                //If previous card is a two, try a three pair run, then four of a kind, then a four pair run
                if(prevCards[0]==48||prevCards[0]==49||prevCards[0]==50||prevCards[0]==51){
                    // The order is: a three pair run, then four of a kind, then a four pair run,
                    // each of any height.
                    suggestion=findPairRun(-1,hand,3);
                    if(suggestion==null)
                        suggestion=findQuad(-1,hand);
                    if(suggestion==null)
                        suggestion=findPairRun(-1,hand,4);
                }
                //If still no move found, check for the smallest higher card
                if(suggestion==null){
                    for(int a=0;a<cardCount;a++)
                        if(((Cell)hand.elementAt(a)).value>topCard){
                            //For all cards in hand
                            for(int b=a+1;b<cardCount;b++){
                                //Prefer a smaller card that still beats the top card
                                if(((Cell)hand.elementAt(b)).value<((Cell)hand.elementAt(a)).value
                                &&((Cell)hand.elementAt(b)).value>topCard){
                                    ((Cell)hand.elementAt(b)).toggle();
                                    return new byte[]{(byte)b};
                                }
                            }
                            ((Cell)hand.elementAt(a)).toggle();
                            return new byte[]{(byte)a};
                        }
                    // This is reached only when no card beats topCard. If topCard came from the
                    // last play, the search retries against the previous play's own top card.
                    if(topCard>prevCards[prevCards.length-1]){
                        //Compare against the previous play only
                        int topLimit=prevCards[prevCards.length-1];
                        //For all cards in hand
                        for(int a=0;a<cardCount;a++){
                            if(((Cell)hand.elementAt(a)).value>topLimit){
                                ((Cell)hand.elementAt(a)).toggle();
                                return new byte[]{(byte)a};
                            }
                        }
                    }
                }
            }
            else if(AppController.currentMode == 2){
                //If previous card is a two, try a three pair run, then four of a kind, then a four pair run
                if(prevCards[0]==48||prevCards[0]==49||prevCards[0]==50||prevCards[0]==51){
                    suggestion=findPairRun(-1,hand,3);
                    if(suggestion==null)
                        suggestion=findQuad(-1,hand);
                    if(suggestion==null)
                        suggestion=findPairRun(-1,hand,4);
                }
                //If still no move found, check for the smallest higher card of the same suit
                if(suggestion==null){
                    for(int a=0;a<cardCount;a++){
                        if(((Cell)hand.elementAt(a)).value>topCard&&((Cell)hand.elementAt(a)).value%4==topCard%4){
                            //For all cards in hand
                            for(int b=a+1;b<cardCount;b++){
                                //Prefer a smaller card of the same suit that still beats the top card
                                if(((Cell)hand.elementAt(b)).value<((Cell)hand.elementAt(a)).value
                                &&((Cell)hand.elementAt(b)).value>topCard&&((Cell)hand.elementAt(b)).value%4==topCard%4){
                                    ((Cell)hand.elementAt(b)).toggle();
                                    return new byte[]{(byte)b};
                                }
                            }
                            ((Cell)hand.elementAt(a)).toggle();
                            return new byte[]{(byte)a};
                        }
                        //If still no single play found, check if there are any two's higher than the current card's value.
                        //Check for the smallest higher two of any suit
                        if(((Cell)hand.elementAt(a)).value>topCard&&((Cell)hand.elementAt(a)).value/4==12){
                            //For all cards in hand
                            for(int b=a+1;b<cardCount;b++){
                                //Prefer a smaller card of the same suit that still beats the top card
                                if(((Cell)hand.elementAt(b)).value<((Cell)hand.elementAt(a)).value
                                &&((Cell)hand.elementAt(b)).value>topCard&&((Cell)hand.elementAt(b)).value%4==topCard%4){
                                    ((Cell)hand.elementAt(b)).toggle();
                                    return new byte[]{(byte)b};
                                }
                            }
                            ((Cell)hand.elementAt(a)).toggle();
                            return new byte[]{(byte)a};
                        }
                    }
                    if(topCard>prevCards[prevCards.length-1]){
                        //Compare against the previous play only
                        int topLimit=prevCards[prevCards.length-1];
                        //For all cards in hand
                        for(int a=0;a<cardCount;a++){
                            if(((Cell)hand.elementAt(a)).value>topLimit&&((Cell)hand.elementAt(a)).value%4==topLimit%4){
                                //For all cards in hand
                                for(int b=a+1;b<cardCount;b++){
                                    //Prefer a smaller card of the same suit that still beats the previous play
                                    if(((Cell)hand.elementAt(b)).value<((Cell)hand.elementAt(a)).value
                                    &&((Cell)hand.elementAt(b)).value>topLimit&&((Cell)hand.elementAt(b)).value%4==topLimit%4){
                                        ((Cell)hand.elementAt(b)).toggle();
                                        return new byte[]{(byte)b};
                                    }
                                }
                                ((Cell)hand.elementAt(a)).toggle();
                                return new byte[]{(byte)a};
                            }
                            //Any higher two
                            if(((Cell)hand.elementAt(a)).value>topLimit&&((Cell)hand.elementAt(a)).value/4==12){
                                //For all cards in hand
                                for(int b=a+1;b<cardCount;b++){
                                    //Prefer a smaller card of the same suit that still beats the previous play
                                    if(((Cell)hand.elementAt(b)).value<((Cell)hand.elementAt(a)).value
                                    && ((Cell)hand.elementAt(b)).value>topLimit&&((Cell)hand.elementAt(b)).value%4==topLimit%4){
                                        ((Cell)hand.elementAt(b)).toggle();
                                        return new byte[]{(byte)b};
                                    }
                                }
                                ((Cell)hand.elementAt(a)).toggle();
                                return new byte[]{(byte)a};
                            }
                        }
                    }
                }
            }
        }
        //Double card
        else if(prevCards.length==2){
            if(AppController.currentMode == 1){
                //For all cards
                loop:
                for(int a=0;a<cardCount;a++){
                    //Only cards greater then top card
                    if(((Cell)hand.elementAt(a)).value>topCard){
                        //Retrieve the smallest card among the cards larger then the largest card inputted
                        int m=a;
                        // Each b is compared with a, not with m. So m ends at the last later card
                        // that is lower than a but still above topCard, or stays at a.
                        for(int b=a+1;b<cardCount;b++){
                            if(((Cell)hand.elementAt(b)).value<((Cell)hand.elementAt(a)).value
                            &&((Cell)hand.elementAt(b)).value>topCard){
                                m=b;
                            }
                        }
                        //Search for another card with equal rank
                        for(int d=0;d<cardCount;d++)
                            //Check if rank is equal
                            if(m!=d&&((Cell)hand.elementAt(m)).rank==((Cell)hand.elementAt(d)).rank){
                                suggestion =new byte[]{(byte)m,(byte)d};
                                break loop;
                            }
                    }
                }
            }
            
            else if(AppController.currentMode == 2){
                loop:
                //For all cards
                for(int a=0;a<cardCount;a++){
                    //Only same suit and cards greater than top card
                    if(((Cell)hand.elementAt(a)).value>topCard&&((Cell)hand.elementAt(a)).value%4==topCard%4){
                        //Retrieve the smallest card among the cards larger than the largest card inputted
                        int m=a;
                        for(int b=a+1;b<cardCount;b++){
                            if(((Cell)hand.elementAt(b)).value<((Cell)hand.elementAt(a)).value
                            &&((Cell)hand.elementAt(b)).value>topCard&&((Cell)hand.elementAt(b)).value%4==topCard%4)
                                m=b;
                        }

                        //Search for another card of the same colour
                        for(int d=0;d<cardCount;d++){
                            //Check if the suits are spades and clubs, or diamonds and hearts
                            if(((Cell)hand.elementAt(m)).value%4==(((Cell)hand.elementAt(d)).value%4^1))
                            //Check if ranks are equal
                            if(((Cell)hand.elementAt(m)).rank==((Cell)hand.elementAt(d)).rank){
                                suggestion =new byte[]{(byte)m,(byte)d};
                                break loop;
                            }
                        }
                    }
                    //If the card is a higher two, pair it with another two
                    if(((Cell)hand.elementAt(a)).value>topCard&&((Cell)hand.elementAt(a)).value/4==12){
                        for(int d=0;d<cardCount;d++)
                            if(a!=d&&((Cell)hand.elementAt(a)).value/4==((Cell)hand.elementAt(d)).value/4){
                                suggestion =new byte[]{(byte)a,(byte)d};
                                break loop;
                            }
                    }
                }
            }
            
            //If no pair was found and the previous pair is twos, try four of a kind, then a four pair run
            if(suggestion==null&&prevCards[0]>=48)
                if((suggestion=findQuad(-1,parent.cells))==null)//Try to find a four of a kind
                    suggestion=findPairRun(-1,parent.cells,4);//Try to find four pair run
        }
        //Triple card
        else if(prevCards.length==3){
            //If three of a kind
            if(isThreeOfAKind(prevCards)){
                if(AppController.currentMode == 1){
                    //Search for larger three of a kind
                    suggestion=findPairAboveRank((byte)topCard,hand);
                }
                else if(AppController.currentMode == 2){
                    suggestion=findPairWithKicker(prevCards,hand);
                }
                //If no larger three cards are found
                if(suggestion==null){
                    //If the last play was higher, retry against the previous play only
                    if(topCard>prevCards[prevCards.length-1]){
                        // This is reached only on a retry, once the last play's higher top card
                        // has failed.
                        topCard=prevCards[prevCards.length-1];
                        if(AppController.currentMode == 1)
                            suggestion=findPairAboveRank((byte)topCard,hand);
                        else if(AppController.currentMode == 2)
                            suggestion=findPairWithKicker(prevCards,hand);
                    }
                }
            }
            else
                suggestion=findRunAbove((byte)topCard,hand,(byte)prevCards.length);
        }
        //Four of a kind or run
        else if(prevCards.length==4){
            //If four of a kind
            if(isFourOfAKind(prevCards)){
                // The order is: a higher four of a kind, then a four pair run of any height, then
                // a four of a kind above the previous play's own top card.
                suggestion=findQuad(topCard,hand);
                //If no higher four of a kind is found, check for a four pair run
                if(suggestion==null){
                    suggestion=findPairRun(-1,parent.cells,4);
                    
                    if(suggestion==null&&topCard>prevCards[prevCards.length-1]){
                        topCard=prevCards[prevCards.length-1];
                        suggestion=findQuad(topCard,hand);
                    }
                }
            }
            //Find run
            else
                suggestion=findRunAbove((byte)topCard,hand,(byte)prevCards.length);
        }
        //Run
        else if(prevCards.length==5||prevCards.length==7||prevCards.length==9||prevCards.length==11){
            //Find run
            suggestion=findRunAbove((byte)topCard,hand,(byte)prevCards.length);
        }
        //Three pair run or run
        else if(prevCards.length==6){
            if(isThreePairRun(prevCards)){
                //Find smallest, larger value pair run
                suggestion=findPairRun((byte)topCard,hand,3);
                if(suggestion==null)
                    suggestion=findQuad(-1,hand);
                if(suggestion==null)
                    suggestion=findPairRun(-1,hand,4);
            }
            //Find run
            else
                suggestion=findRunAbove((byte)topCard,hand,(byte)prevCards.length);
        }
        //Four pair run or run
        else if(prevCards.length==8){
            // A four pair run is compared with the previous play's own top card, not with the last
            // play's.
            if(isFourPairRun(prevCards))//If four pair run
                suggestion=findPairRun((byte)prevCards[prevCards.length-1],hand,4);//Find smallest, larger value pair run
            //Find run
            else
                suggestion=findRunAbove((byte)topCard,hand,(byte)prevCards.length);
        }
        //Run
        else if(prevCards.length==10){
            suggestion=findRunAbove((byte)topCard,hand,(byte)prevCards.length);//Find run
        }
        //Select the suggested cards
        if(suggestion!=null)//If a suggestion exists
            for(int i=0;i<suggestion.length;i++)
                ((Cell)parent.cells.elementAt(suggestion[i])).toggle();
        
        return suggestion;
    }

    /**Find a pair run of pairSize pairs whose top card is higher than the previous highest card.
     * The top card cannot be a two.
     * @param prevTopCardValue the value of previous highest card
     * @param hand The hand to have a pair run chosen from
     * @param pairSize the size of the pair run
     * @return The found pair run or null if it does not exist
     */
    private static byte[] findPairRun(int prevTopCardValue, Vector hand, int pairSize){
        // The array is reused for each starting card and refilled from index 0, so a failed
        // attempt can leave old indices past c2. Only a fully filled array is returned: pairSize*2
        // entries, e.g. 6 for a three pair run.
        byte[] suggestion =new byte[pairSize<<1];
        int cardCount = hand.size();
        
        if(AppController.currentMode == 1){
            //Loop from top
    		byte a=(byte)cardCount;
    		for(;--a>=0;){
                //Starting card must be above the previous value and not a two
                if(((Cell)hand.elementAt(a)).value>prevTopCardValue&&((Cell)hand.elementAt(a)).value<48){
                    int c2=0;
                    for(int c=0;c<pairSize;c++){
                        //Find two cards whose rank is c below the starting card
                        int hits=0;
                        byte d=(byte)cardCount;
                        for(;--d>=0;){
                            // Pairs are collected downward from the starting card. With pairSize 3
                            // and a starting rank of 7, ranks 7, 6 and 5 each need two cards, so
                            // the starting card's rank is the top of the run.
                            if(((Cell)hand.elementAt(d)).rank==((Cell)hand.elementAt(a)).rank-c){
                                hits++;
                                suggestion[c2++]=(byte)d;
                                if(hits==2)
                                    break;
                            }
                        }
                        if(hits!=2)
                            break;
                    }
                    //Check if run found
                    if(c2==pairSize<<1)
                        return suggestion;
    		    }
            }
        }
        else if(AppController.currentMode == 2){
            //Loop from bottom card
            for(byte a=0;a<cardCount;a++){
                //Starting card must be above the previous value and not a two
                if(((Cell)hand.elementAt(a)).value>prevTopCardValue&&((Cell)hand.elementAt(a)).value<48){
                    //For all pairs in hand
                    int c2=0;
                    // Both tests below need the starting card's suit to be odd (1 or 3). The odd
                    // card must share that suit and the even card must sit one suit below it, so a
                    // starting card of suit 0 or 2 never completes.
                    for(int b=0;b<pairSize;b++){
                        byte hits=0;
                        for(int c=0;c<cardCount;c++){
                            //Cards whose rank is b below the starting card
                            if(((Cell)hand.elementAt(c)).rank==((Cell)hand.elementAt(a)).rank-b){
                                int d=c-1;
                                if(d>=0){
                                    //Odd suit following its partner suit, same suit as the starting card
                                    if(((Cell)hand.elementAt(c)).value%2==1&&((Cell)hand.elementAt(c)).value%4-1==((Cell)hand.elementAt(d)).value%4
                                    &&((Cell)hand.elementAt(c)).value%4==((Cell)hand.elementAt(a)).value%4){
                                        hits++;
                                        suggestion[c2++]=(byte)c;
                                        if(hits==2)
                                            break;
                                    }
                                }
                                //Even suit one below the starting card's suit
                                if(((Cell)hand.elementAt(c)).value%2==0&&((Cell)hand.elementAt(c)).value%4==((Cell)hand.elementAt(a)).value%4-1){
                                    hits++;
                                    suggestion[c2++]=(byte)c;
                                    if(hits==2)
                                        break;
                                }
                            }
                        }
                        if(hits!=2)
                            break;
                    }
                    if(c2==pairSize<<1)
                        return suggestion;
                }
            }
        }
        return null;
    }

    /**Find a four of a kind whose starting card is higher than the previous highest card and not a two
     * @param prevTopCardValue the value of previous highest card
     * @param hand The hand to have a run chosen from
     * @return The found set of cards or null if it does not exist
     */
    private static byte[] findQuad(int prevTopCardValue, Vector hand){
        int hand_size=hand.size();
        byte[] suggestion;
        if(hand_size<4)
            return null;
        //For a pair rank
        for(byte a=(byte)hand_size;--a>=0;)
            //If card value is above previous value and it is not two
            if(((Cell)hand.elementAt(a)).value>prevTopCardValue && ((Cell)hand.elementAt(a)).value<48){
                int d=0;
                suggestion=new byte[4];
                // The reference card fills slot 0, so d reaches 4 after three matches.
                suggestion[d++]=(byte)a;//Reference card
                
                for(byte b=(byte)hand_size;--b>=0;){
                    //Any other card which has an equivalent face
                    if(a!=b&&((Cell)hand.elementAt(a)).rank==((Cell)hand.elementAt(b)).rank){
                        suggestion[d++]=b;
                    
                        //Four cards of the same rank found
                        if(d==4)
                            return suggestion;
                    }
                }
            }
        return null;
    }

    /**Find a three of a kind whose top card is higher than the previous highest card
     * @param prevTopCardValue The value of previous highest card
     * @param hand The hand to have the cards chosen from
     * @return The found set of cards or null if it does not exist
     */
    private static byte[] findPairAboveRank(byte prevTopCardValue, Vector hand){
        byte hand_size=(byte)hand.size();
        // The method returns three cards of one rank. The first card above prevTopCardValue,
        // scanning upward, is placed last as the top card, after two others of its rank.
        for(byte a=0;a<hand_size;a++)
            if(((Cell)hand.elementAt(a)).value>prevTopCardValue){
                byte found=0;
                byte[] others=new byte[2];
                for(byte b=0;b<hand_size;b++)
                    //Two other cards of the same rank
                    if(b!=a&&((Cell)hand.elementAt(a)).rank==((Cell)hand.elementAt(b)).rank){
                        others[found++]=b;
                        if(found==2)
                            return new byte[]{others[0],others[1],a};
                    }
            }
        return null;
    }

    /**Find a three of a kind that beats the previous three of a kind while following its suits
     * @param prevCards The previous three of a kind
     * @param hand The hand to have the cards chosen from
     * @return The found set of cards or null if it does not exist
     */
    private static byte[] findPairWithKicker(byte[] prevCards, Vector hand){
        byte hand_size=(byte)hand.size();
        // The new top card must beat the previous top card within that card's suit. The other two
        // must be in the suits of the previous play's other two cards, so prevCards needs at least
        // three entries. The top card is returned last.
        for(byte a=0;a<hand_size;a++)
            //Higher card in the suit of the previous top card
            if(((Cell)hand.elementAt(a)).value>prevCards[prevCards.length-1]
            &&((Cell)hand.elementAt(a)).value%4==prevCards[prevCards.length-1]%4){
                byte found=0;
                byte[] others=new byte[2];
                for(byte b=0;b<hand_size;b++)
                    //Two other cards of the same rank in one of the other previous suits
                    if(b!=a&&((Cell)hand.elementAt(a)).rank==((Cell)hand.elementAt(b)).rank
                    &&(((Cell)hand.elementAt(b)).value%4==prevCards[prevCards.length-2]%4
                    ||((Cell)hand.elementAt(b)).value%4==prevCards[prevCards.length-3]%4)){
                        others[found++]=b;
                        if(found==2)
                            return new byte[]{others[0],others[1],a};
                    }
            }
        return null;
    }

    /**Find a higher run than the previous play, whose starting card is not a two
     * @param prevTopCardValue The value of previous highest card
     * @param hand The hand to have a run chosen from
     * @param handlimit The constraint of the size of the run to be found.
     * @return The found set of cards or null if it does not exist
     */
    private static byte[] findRunAbove(byte prevTopCardValue,Vector hand,byte handlimit){
        byte[] suggestion;
        byte hand_size=(byte)hand.size();
        if(hand_size<handlimit)
            return null;
        //For a run rank
        if(AppController.currentMode == 1){
            for(byte a=0;a<hand_size;a++)
                //If card value is above previous value and it is not two
                if(((Cell)hand.elementAt(a)).value>prevTopCardValue && ((Cell)hand.elementAt(a)).rank!=12){
                    suggestion=new byte[handlimit];
                    //Add the card as the beginning card
                    //Resulting consecutive card list includes the beginning card
                    suggestion[0]=a;
                    for(byte b=1;b<handlimit;b++){
                        boolean found=false;
                        for(byte c=0;c<hand_size;c++)
                            //Find the one card in the deck with the desired difference in rank from the starting card
                            if(((Cell)hand.elementAt(c)).rank+b==((Cell)hand.elementAt(a)).rank){
                                found =true;
                                suggestion[b]=c;
                                // The method returns as soon as the last entry is filled. Every
                                // caller passes a length of at least 3.
                                if(b==handlimit-1)
                                    return suggestion;
                                break;
                            }
                        if(!found)//If pattern of desired rank values not continuing, then try the next starting card
                            break;
                    }
                }
        }
            
        //Runs must keep the suit
        else if(AppController.currentMode == 2){
            //For a run rank
            for(byte a=0;a<hand_size;a++)
                //If card value is above previous value, same suit, and it is not two
                if(((Cell)hand.elementAt(a)).value>prevTopCardValue&&((Cell)hand.elementAt(a)).value%4==prevTopCardValue%4&&((Cell)hand.elementAt(a)).rank!=12){
                    suggestion=new byte[handlimit];
                    suggestion[0]=a;//The beginning card
                    for(byte b=1;b<handlimit;b++){//One less in length for consecutive order matching (first card is beginning card)
                        boolean found=false;
                        for(byte c=0;c<hand_size;c++){
                            //Find the one card in the deck with the desired difference in rank and in the same suit as starting card
                            if(((Cell)hand.elementAt(c)).rank+b==((Cell)hand.elementAt(a)).rank&&((Cell)hand.elementAt(c)).value%4==((Cell)hand.elementAt(a)).value%4){
                                found =true;
                                suggestion[b]=c;
                                if(b==handlimit-1)
                                    return suggestion;
                                break;
                            }
                        }
                        if(!found)
                            break;
                    }
                }
        }
        return null;
    }
}
